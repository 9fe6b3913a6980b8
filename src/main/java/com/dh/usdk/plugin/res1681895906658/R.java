package com.dh.usdk.plugin.res1681895906658;

public final class R {

    private R() {

    }

}
