package com.zennerel.extension.payment;

public final class R {
}
