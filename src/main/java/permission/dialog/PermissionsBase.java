/*
 * Empty Serializable base, so subclasses are serializable without declaring the interface
 * themselves.
 */
package permission.dialog;

import java.io.Serializable;

public class PermissionsBase implements Serializable {
}
