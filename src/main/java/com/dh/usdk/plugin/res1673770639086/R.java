package com.dh.usdk.plugin.res1673770639086;

public final class R {

    private R() {

    }

}
