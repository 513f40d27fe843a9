/*
 * Configures an image load for a model and starts it into a target, in a fluent style where each
 * setter returns this. Options such as size override, priority, signature, decoders,
 * transformation, animation and cache strategy build up until into() runs on the main thread.
 * into() clears and recycles any request the target already holds, builds a new one, attaches it,
 * registers the target with the lifecycle tracker and starts the request through the request
 * tracker. buildRequest recurses into a thumbnail builder, or adds a scaled second request, and
 * joins the pair under a ThumbnailRequestCoordinator; otherwise ImageRequestFactory.obtain makes a
 * single request.
 */
package com.lannotix.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> implements Cloneable {
    public final Context context;
    public final ImageLoader targetFactory;
    public final Class<TranscodeType> transcodeClass;
    public ModelType model;
    public MutableImageLoadProvider<ModelType, DataType, ResourceType, TranscodeType> loadProvider;
    public final ImageRequestTracker requestTracker;
    public final ImageTargetTracker lifecycle;
    /**
     * Both stay -1 until override() sets them; buildRequest copies valid values onto a thumbnail
     * builder that has none of its own.
     */
    public int overrideWidth = -1;
    public int overrideHeight = -1;
    /**
     * Stays null until buildRequest sets it to NORMAL, or until a parent builder gives it the next
     * priority when this builder serves as a thumbnail.
     */
    public LoadPriority priority = null;

    public RequestSignature signature = DefaultSignature.get();
    public boolean animationEnabled = true;
    public ModelLoader<? super ModelType, TranscodeType> modelLoader;
    public Drawable placeholderDrawable;
    public int placeholderResId;
    public Drawable errorDrawable;
    public int errorResId;
    public Drawable fallbackDrawable;
    public int fallbackResId;
    /**
     * Scale of the full request; 1f loads at the target's size.
     */
    public Float sizeMultiplier = 1f;
    /**
     * When set and thumbnailBuilder is null, buildRequest adds a second request from this same
     * builder at this scale.
     */
    public Float thumbnailSizeMultiplier;
    public RequestBuilder<?, ?, ?, TranscodeType> thumbnailBuilder;
    /**
     * True only while this builder is building its thumbnail chain, so a chain that leads back to
     * it is caught at the check in buildRequest.
     */
    public boolean isThumbnailRequest;
    public boolean diskCacheEnabled;

    public AnimationFactory<TranscodeType> animationFactory = NoAnimationFactory.get();

    public CacheStrategy diskCacheStrategy = CacheStrategy.RESULT;
    public RequestBuilder(Context context, Class<ModelType> modelType, ImageLoadProvider<ModelType, DataType, ResourceType, TranscodeType> loadProvider,
                              Class<TranscodeType> transcodeClass, ImageLoader targetFactory, ImageRequestTracker requestTracker, ImageTargetTracker lifecycle) {
        this.context = context;
        this.transcodeClass = transcodeClass;
        this.targetFactory = targetFactory;
        this.requestTracker = requestTracker;
        this.lifecycle = lifecycle;
        // setCacheDecoder and setSourceDecoder change this wrapper; when it is null they do
        // nothing.
        this.loadProvider = loadProvider != null ? new MutableImageLoadProvider<ModelType, DataType, ResourceType, TranscodeType>(loadProvider) : null;

        if (context == null) {
            throw new NullPointerException("Context can't be null");
        }
        // A null modelType allows a null load provider; otherwise a missing provider fails here.
        if (modelType != null && loadProvider == null) {
            throw new NullPointerException("LoadProvider must not be null");
        }
    }

    /**
     * Moves one step up: LOW becomes NORMAL, NORMAL becomes HIGH, and HIGH, IMMEDIATE or null all
     * become IMMEDIATE. Thumbnails use it so they load ahead of the full request.
     */
    public final LoadPriority getNextPriority() {
        if (priority == LoadPriority.LOW) {
            return LoadPriority.NORMAL;
        } else if (priority == LoadPriority.NORMAL) {
            return LoadPriority.HIGH;
        } else {
            return LoadPriority.IMMEDIATE;
        }
    }

    public RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> setCacheDecoder(CacheDecoder<DataType, ResourceType> cacheDecoder) {
        if (loadProvider != null) {
            loadProvider.setCacheDecoder(cacheDecoder);
        }
        return this;
    }


    @Override
    @SuppressWarnings("unchecked")
    public RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> clone() {
        try {
            RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> result = (RequestBuilder<ModelType, DataType, ResourceType, TranscodeType>) super.clone();
            // super.clone() is a shallow copy, so only the load provider is cloned here; the
            // thumbnail builder, transformation and drawables stay shared with the original.
            result.loadProvider = loadProvider != null ? loadProvider.clone() : null;
            return result;
        } catch (CloneNotSupportedException e) {
            // this should never happen since we implement Cloneable
            throw new RuntimeException(e);
        }
    }


    public RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> setSourceDecoder(SourceDecoder<DataType> sourceDecoder) {
        if (loadProvider != null) {
            loadProvider.setSourceDecoder(sourceDecoder);
        }
        return this;
    }

    public RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> setDiskCacheStrategy(CacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    public boolean hasCustomTransformations;

    public ResourceTransformation<ResourceType> transformation = NoTransformation.get();

    /**
     * One argument is used as is, and several are combined into one CombinedTransformation.
     * Setting hasCustomTransformations stops intoView from applying the defaults tied to the
     * view's scale type.
     */
    public RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> transform(ResourceTransformation<ResourceType>... transformations) {
        this.hasCustomTransformations = true;
        if (transformations.length == 1) {
            this.transformation = transformations[0];
        } else {
            this.transformation = new CombinedTransformation<>(transformations);
        }
        return this;
    }

    public RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> setAnimation(AnimationFactory<TranscodeType> animationFactory) {
        if (animationFactory == null) {
            throw new NullPointerException("Animation factory must not be null!");
        }
        this.animationFactory = animationFactory;
        return this;
    }

    /**
     * The flag is inverted: dontAnimate(true) turns animation off and dontAnimate(false) turns it
     * on.
     */
    public RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> dontAnimate(boolean animate) {
        this.animationEnabled = !animate;
        return this;
    }

    /**
     * intoView calls this for CENTER_CROP views when no custom transformation is set; a subclass
     * can override it.
     */
    public void centerCrop() {
        // 默认不做处理
    }

    /**
     * intoView calls this for the FIT_CENTER, FIT_START and FIT_END scale types.
     */
    public void fitCenter() {
        // 默认不做处理
    }

    /**
     * Both sizes are checked before either is stored, so a failed call leaves the earlier override
     * unchanged.
     */
    public RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> override(int width, int height) {
        if (!ImageUtils.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must be Target#SIZE_ORIGINAL or > 0");
        }
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> setSignature(RequestSignature signature) {
        if (signature == null) {
            throw new NullPointerException("Signature must not be null");
        }
        this.signature = signature;
        return this;
    }

    /**
     * 典型调用，在绑定view之前
     * @param model 要加载的模型
     */
    public RequestBuilder<ModelType, DataType, ResourceType, TranscodeType> load(ModelType model) {
        // into() checks this flag and not the model, so load(null) still counts as having a model.
        this.model = model;
        hasModel = true;
        return this;
    }

    public boolean hasModel;


    /**
     * Builds an ImageView target for transcodeClass through targetFactory and hands it to into().
     */
    public ImageTarget<TranscodeType> intoView(ImageView view) {
        ImageUtils.assertMainThread();
        if (view == null) {
            throw new IllegalArgumentException("You must pass in a non null View");
        }

        if (!hasCustomTransformations && view.getScaleType() != null) {
            switch (view.getScaleType()) {
                case CENTER_CROP:
                    centerCrop();
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    fitCenter();
                    break;
                default:
                    // Do nothing.
            }
        }

        return into(targetFactory.buildImageViewTarget(view, transcodeClass));
    }

    public <Y extends ImageTarget<TranscodeType>> Y into(Y target) {
        ImageUtils.assertMainThread();
        if (target == null) {
            throw new IllegalArgumentException("You must pass in a non null Target");
        }
        if (!hasModel) {
            throw new IllegalArgumentException("You must first set a model (try #load())");
        }

        // The old request is cleared, removed from the tracker and only then recycled, so the
        // tracker never holds a recycled request.
        ImageRequest previous = target.getRequest();

        if (previous != null) {
            previous.clear();
            requestTracker.removeRequest(previous);
            previous.recycle();
        }

        // The new request is built before it is attached and tracked, because the target must hold
        // it before runRequest starts it.
        ImageRequest request = buildRequest(target);
        target.setRequest(request);
        lifecycle.track(target);
        requestTracker.runRequest(request);

        return target;
    }

    public final ImageRequest buildRequest(ImageTarget<TranscodeType> target) {
        // Writes the default into the field, so a builder reused later keeps NORMAL instead of
        // null.
        if (priority == null) {
            priority = LoadPriority.NORMAL;
        }
        return buildRequest(target, null);
    }

    /**
     * A non-null parentCoordinator means this call builds a thumbnail request for an outer
     * builder.
     */
    public final ImageRequest buildRequest(ImageTarget<TranscodeType> target, ThumbnailRequestCoordinator parentCoordinator) {
        if (thumbnailBuilder != null) {
            if (isThumbnailRequest) {
                throw new IllegalStateException("You cannot use a request as both the main request and a thumbnail, "
                        + "consider using clone() on the request(s) passed to thumbnail()");
            }
            // Apply our transition by default to thumbnail requests but avoid overriding custom options
            // that may have been applied on the thumbnail request explicitly.
            if (thumbnailBuilder.animationFactory.equals(NoAnimationFactory.get())) {
                thumbnailBuilder.animationFactory = animationFactory;
            }

            if (thumbnailBuilder.priority == null) {
                thumbnailBuilder.priority = getNextPriority();
            }

            // Example: the parent overrides 200x200 and the thumbnail has none, so the thumbnail
            // also loads at 200x200.
            if (ImageUtils.isValidDimensions(overrideWidth, overrideHeight)
                    && !ImageUtils.isValidDimensions(thumbnailBuilder.overrideWidth, thumbnailBuilder.overrideHeight)) {
                thumbnailBuilder.override(overrideWidth, overrideHeight);
            }

            ThumbnailRequestCoordinator coordinator = new ThumbnailRequestCoordinator(parentCoordinator);
            ImageRequest fullRequest = buildRequestInternal(target, sizeMultiplier, priority, coordinator);

            // Recursively generate thumbnail requests.
            isThumbnailRequest = true;
            // Recursion: the thumbnail builder may have its own thumbnail, and each level nests a
            // coordinator under this one.
            ImageRequest thumbRequest = thumbnailBuilder.buildRequest(target, coordinator);
            isThumbnailRequest = false;
            coordinator.setRequests(fullRequest, thumbRequest);
            return coordinator;
        } else if (thumbnailSizeMultiplier != null) {
            ThumbnailRequestCoordinator coordinator = new ThumbnailRequestCoordinator(parentCoordinator);
            ImageRequest fullRequest = buildRequestInternal(target, sizeMultiplier, priority, coordinator);
            ImageRequest thumbnailRequest = buildRequestInternal(target, thumbnailSizeMultiplier, getNextPriority(), coordinator);
            coordinator.setRequests(fullRequest, thumbnailRequest);
            return coordinator;
        } else {
            // Base case: no thumbnail.
            return buildRequestInternal(target, sizeMultiplier, priority, parentCoordinator);
        }
    }

    /**
     * The engine comes from targetFactory; every other argument is this builder's current setting.
     */
    public final ImageRequest buildRequestInternal(ImageTarget<TranscodeType> target, float sizeMultiplier, LoadPriority priority, RequestCoordinator requestCoordinator) {
        return ImageRequestFactory.obtain(loadProvider,
                model,
                signature,
                context,
                priority,
                target,
                sizeMultiplier,
                placeholderDrawable,
                placeholderResId,
                errorDrawable,
                errorResId,
                fallbackDrawable,
                fallbackResId,
                modelLoader,
                requestCoordinator,
                targetFactory.getEngine(),
                transformation,
                transcodeClass,
                animationEnabled,
                animationFactory,
                overrideWidth,
                overrideHeight,
                diskCacheStrategy, diskCacheEnabled);
    }
}
