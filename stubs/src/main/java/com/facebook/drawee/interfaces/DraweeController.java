package com.facebook.drawee.interfaces;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * what a drawee view shows and how it learns of the load. */
public interface DraweeController {
}
