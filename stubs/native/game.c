/* Stand-in for the game's native library libgame (the Cocos2d-x C++ side, not in this project):
 * only the JNI entry points that the Java side declares. The engine they would start is not here,
 * so they return at once. */

void Java_com_quadelor_QuadeLor_nativeInit(void *env, void *cls) {
}

void Java_com_quadelor_MediaPlayerActivity_nativeInit(void *env, void *cls) {
}

void Java_org_cocos2dx_plugin_XuanYunWrapper_logoutCall(void *env, void *cls) {
}
