package com.github.shadowsocks;

public final class BuildConfig {
}
