package com.dalsaza.lite.fragments.i;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.google.android.gms.maps.c;
import com.google.android.gms.maps.c$b;
import com.google.android.gms.maps.c$f;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.vk.dto.R;

class MapReadyCallback
  implements e
{
  final SelectGeoPointFragment fragment;
  
  MapReadyCallback(SelectGeoPointFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @SuppressLint({"MissingPermission"})
  public void a(final c map)
  {
    // When fragment.p() is null the callback sets nothing up; the error toast below also needs
    // that value as its Context.
    if (fragment.p() == null) {
      return;
    }
    // A null map shows an error toast and closes the screen instead of configuring anything.
    if (map == null)
    {
      Toast.makeText(fragment.p(), R.a_2.error, 0).show();
      fragment.finish();
      return;
    }
    map.a(true);
    map.a(new SelectGeoPointFragment$MyLocationListener(this, map));
    map.a(new c$b()
    {
      public void a(CameraPosition position)
      {
        // Any camera change sets ai; nothing here ever resets it.
        fragment.ai = true;
      }
    });
    map.a(new c$f()
    {
      public void a(LatLng point)
      {
        // Moves the existing marker, or places the first one
        if (fragment.ag != null) {
          fragment.ag.a(point);
        } else {
          fragment.a(map, point.a, point.b);
          fragment.n(true);
        }
        // af follows every tap, whether the marker was moved or newly created.
        fragment.af = point;
      }
    });
    // A marker at at/au is placed only when av is set.
    if (fragment.av) {
      fragment.a(map, fragment.at, fragment.au);
    }
  }
}
