package com.lannotix.ads;

/**
 * Gives the model loader registered for a model class and data class.
 */
public interface MultiModelFactory {
    <T, Y> ModelLoader<T, Y> buildModelLoader(Class<T> modelClass, Class<Y> dataClass);
}
