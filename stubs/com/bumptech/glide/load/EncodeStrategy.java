// Stand-in for Glide's cache encode strategy
package com.bumptech.glide.load;

public enum EncodeStrategy {
    SOURCE
}
