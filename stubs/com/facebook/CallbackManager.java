// Stand-in for Facebook's CallbackManager: the handle that Facebook's dialogs register their
// callbacks with. The stand-in's share dialog answers by itself, so it holds nothing.
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() { };
        }
    }
}
