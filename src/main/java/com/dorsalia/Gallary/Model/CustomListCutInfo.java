/*
 * Holds one list row's segment name and integer progress value, which the getters read and the
 * setters replace; the constructor overwrites the empty-string and zero defaults, and a null name
 * passed in is stored as is.
 */
package com.dorsalia.Gallary.Model;

/// class for list item
public class CustomListCutInfo {
        private String segmentName = "";
        private int progress = 0;
        public CustomListCutInfo(final String segmentName, final int progressVal) {
            this.segmentName = segmentName;
            progress = progressVal;
        }
        public int getProgressVal() {
            return progress;
        }
        public String getSegmentname() {
            return segmentName;
        }
        public void setProgressVal(final int progressVal) {
            progress = progressVal;
        }
        public void setSegmentname(final String segmentName) {
            this.segmentName = segmentName;
        }
    
}
