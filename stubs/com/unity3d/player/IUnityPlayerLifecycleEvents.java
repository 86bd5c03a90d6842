// Stand-in for the Unity engine's player (not rebuilt): the callbacks the player makes to its host.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
