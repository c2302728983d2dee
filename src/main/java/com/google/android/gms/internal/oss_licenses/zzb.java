/*
 * Reads an ArrayList from a Parcel, using this class's own class loader to resolve its elements.
 */
package com.google.android.gms.internal.oss_licenses;

import android.os.Parcel;

import java.util.ArrayList;

public class zzb {
  private static final ClassLoader zzc = zzb.class.getClassLoader();

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static ArrayList zza(Parcel in) {
    return in.readArrayList(zzc);
  }
}
