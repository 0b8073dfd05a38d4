package net.ralritix.car;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public final static class permission {
        /**
         * Permission name string regenerated from the manifest, so edits here are lost.
         */
        public final static String car = "getui.permission.GetuiService.net.ralritix.car";
    }
}
