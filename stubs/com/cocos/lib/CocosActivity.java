// Stand-in for the Cocos engine's activity (the engine is not rebuilt here): a plain activity
// without the engine's render surface, so that the game-side SDK runs on it.
package com.cocos.lib;

import androidx.activity.ComponentActivity;

public class CocosActivity extends ComponentActivity {
}
