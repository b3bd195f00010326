/*
 * Extends FileProvider without adding any members, so all its behavior comes from the library
 * class.
 */
package com.solmetia.pulsepro.Utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
