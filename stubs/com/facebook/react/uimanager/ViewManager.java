/* Stand-in for React Native's ViewManager: the module supplies none. */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
