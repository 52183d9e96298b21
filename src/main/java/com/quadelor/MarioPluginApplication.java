/*
 * Declares no members of its own; all of its behavior is inherited from AppContext.
 */
package com.quadelor;

import com.gardabex.count.utils.AppContext;

public class MarioPluginApplication extends AppContext{
}
