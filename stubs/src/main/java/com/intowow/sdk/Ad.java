package com.intowow.sdk;

/**
 * Stand-in for the Intowow ad SDK's Ad: what its listeners are told about. The app only passes it
 * on.
 */
public abstract class Ad {
}
