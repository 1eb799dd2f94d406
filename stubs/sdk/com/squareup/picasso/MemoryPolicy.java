/*
 * Stand-in for Picasso's memory policies. The stand-in keeps no memory cache, so every load decodes
 * the file again, which is what NO_CACHE and NO_STORE ask for.
 */
package com.squareup.picasso;

public enum MemoryPolicy { NO_CACHE, NO_STORE }
