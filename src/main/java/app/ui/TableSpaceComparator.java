/*
 * Orders TableSpaces items by their context display name, leaving null handling to
 * CommonUtils.compareNullable; any other element type fails the cast.
 */
package app.ui;

import com.melvirex.priviaapp.network.model.TableSpaces;

import java.util.Comparator;

import app.analytics.CommonUtils;

public final class TableSpaceComparator<T> implements Comparator<T> {

  @Override
  public final int compare(T first, T second) {
    return CommonUtils.compareNullable(((TableSpaces) first).getAthenaContextDisplayName(), ((TableSpaces) second).getAthenaContextDisplayName());
  }
}
