// Stand-in for Glide's load priority
package com.bumptech.glide;

public enum Priority {
    NORMAL
}
