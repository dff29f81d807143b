package com.zennerel.extension.crashreport;

public final class R { }
