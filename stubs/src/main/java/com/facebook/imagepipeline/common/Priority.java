package com.facebook.imagepipeline.common;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * how urgent a request is. */
public enum Priority {
    LOW, MEDIUM, HIGH
}
