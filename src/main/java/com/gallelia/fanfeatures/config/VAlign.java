package com.gallelia.fanfeatures.config;

/** Vertical anchor of a box on screen. */
public enum VAlign { TOP, CENTER, BOTTOM }
