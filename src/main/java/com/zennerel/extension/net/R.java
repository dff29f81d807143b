package com.zennerel.extension.net;

public final class R { }
