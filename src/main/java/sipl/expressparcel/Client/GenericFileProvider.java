/*
 * Subclasses FileProvider without changes, so it keeps the base class behaviour.
 */
package sipl.expressparcel.Client;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
