/*
 * Patch ad callbacks; declares nothing beyond the WBaseListener events.
 */
package com.dalvilix.wd.listener;

public interface WPatchListener extends WBaseListener {
}
