/*
 * Stand-in for the JPush Android SDK's alias callback (the SDK is not served by any registry).
 * Written from the app's callers; not the maker's code.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
