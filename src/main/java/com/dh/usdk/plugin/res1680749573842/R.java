package com.dh.usdk.plugin.res1680749573842;

public final class R {

    private R() {

    }

}
