package com.lannotix.ads;

/**
 * The node a CallbackHub dispatches to the listeners of a key.
 */
public class BaseTaskNode {
}
