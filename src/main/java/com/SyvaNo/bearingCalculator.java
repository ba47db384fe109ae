/*
 * Computes the initial great-circle bearing from one point to another, in degrees clockwise from
 * north, normalized to the range 0 up to 360. Three overloads take raw coordinates, LatLng or
 * Location, and each converts between degrees and radians through the two private helpers.
 */
package com.SyvaNo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class bearingCalculator {
    /**
     * A null Double argument throws NullPointerException when it is unboxed; this overload has no
     * -1 fallback.
     */
    public static  double getBearing(Double lat1,Double lng1,Double lat2,Double lng2){
        // y and x are the atan2 terms of the bearing formula; from (0,0) to (0,1), y is sin 1° and
        // x is 0, which gives 90 (east).
        double y =Math.sin(degreeToRadians(lng2)-degreeToRadians(lng1))*Math.cos(degreeToRadians(lat2));
        double x =Math.cos(degreeToRadians(lat1))*Math.sin(degreeToRadians(lat2))-Math.sin(degreeToRadians(lat1))*Math.cos(degreeToRadians(lat2))*Math.cos(degreeToRadians(lng2)-degreeToRadians(lng1));
        // atan2 returns -180 to 180, and negative results get 360 added, so -90 (west) becomes
        // 270; identical points give atan2(0,0) = 0.
        return  radiansToDegree(Math.atan2(y,x)) >=0? radiansToDegree(Math.atan2(y,x)):(radiansToDegree(Math.atan2(y,x))+360);
    }

    public static  double getBearing(LatLng latLng1,LatLng latLng2){
        // -1 marks a null input, and it cannot be confused with a real bearing because computed
        // results are never negative.
        double result = -1;
        if(null != latLng1 && null != latLng2){
            double lat1 = latLng1.latitude;
            double lng1 = latLng1.longitude;
            double lat2 = latLng2.latitude;
            double lng2 = latLng2.longitude;
            double y =Math.sin(degreeToRadians(lng2)-degreeToRadians(lng1))*Math.cos(degreeToRadians(lat2));
            double x =Math.cos(degreeToRadians(lat1))*Math.sin(degreeToRadians(lat2))-Math.sin(degreeToRadians(lat1))*Math.cos(degreeToRadians(lat2))*Math.cos(degreeToRadians(lng2)-degreeToRadians(lng1));
            result = radiansToDegree(Math.atan2(y,x)) >=0? radiansToDegree(Math.atan2(y,x)):(radiansToDegree(Math.atan2(y,x))+360);
        }
        return result;
    }

    public static  double getBearing(Location location1,Location location2){
        // Uses the same formula and the same -1 null result as the LatLng overload, reading the
        // coordinates through the Location getters.
        double result = -1;
        if(null != location1 && null != location2){
            double lat1 = location1.getLatitude();
            double lng1 = location1.getLongitude();
            double lat2 = location2.getLatitude();
            double lng2 = location2.getLongitude();

            double y =Math.sin(degreeToRadians(lng2)-degreeToRadians(lng1))*Math.cos(degreeToRadians(lat2));
            double x =Math.cos(degreeToRadians(lat1))*Math.sin(degreeToRadians(lat2))-Math.sin(degreeToRadians(lat1))*Math.cos(degreeToRadians(lat2))*Math.cos(degreeToRadians(lng2)-degreeToRadians(lng1));
            result = radiansToDegree(Math.atan2(y,x)) >=0? radiansToDegree(Math.atan2(y,x)):(radiansToDegree(Math.atan2(y,x))+360);
        }
        return result;
    }

    private static double degreeToRadians(double degree){
        return  degree * Math.PI /180.0;
    }

    private static double radiansToDegree(double radians){
        return radians * 180.0/Math.PI;
    }
}
