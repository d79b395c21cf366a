/* Stand-in for a third-party React Native package (see README): registers nothing. */
package org.pgsqlite;

import com.facebook.react.ReactPackage;

public class SQLitePluginPackage implements ReactPackage {
}
