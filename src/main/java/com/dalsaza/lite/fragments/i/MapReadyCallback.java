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
    // When fragment.getActivity() is null the callback sets nothing up; the error toast below also needs
    // that value as its Context.
    if (fragment.getActivity() == null) {
      return;
    }
    // A null map shows an error toast and closes the screen instead of configuring anything.
    if (map == null)
    {
      Toast.makeText(fragment.getActivity(), R.a_2.error, 0).show();
      fragment.finish();
      return;
    }
    map.a(true);
    map.a(new SelectGeoPointFragment$MyLocationListener(this, map));
    map.a(new c$b()
    {
      public void a(CameraPosition position)
      {
        // Any camera change sets cameraMoved; nothing here ever resets it.
        fragment.cameraMoved = true;
      }
    });
    map.a(new c$f()
    {
      public void a(LatLng point)
      {
        // Moves the existing marker, or places the first one
        if (fragment.marker != null) {
          fragment.marker.a(point);
        } else {
          fragment.placeMarker(map, point.a, point.b);
          fragment.setPicked(true);
        }
        // picked follows every tap, whether the marker was moved or newly created.
        fragment.picked = point;
      }
    });
    // A marker at startLat/startLon is placed only when hasStart is set.
    if (fragment.hasStart) {
      fragment.placeMarker(map, fragment.startLat, fragment.startLon);
    }
  }
}
