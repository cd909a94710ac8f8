// Stand-in for the content SDK's drama item (com.bytedance.sdk.dp.DPDrama): public fields only.
package com.bytedance.sdk.dp;

public class DPDrama {
    public long id;
    public String title;
    public String coverImage;
    /** episode, 1-based */
    public int index;
    /** number of episodes */
    public int total;
    /** 0 finished, 1 running */
    public int status;
    /** category */
    public String type;
    public String desc;
    public String scriptAuthor;
    public String scriptName;
    /** epoch milliseconds */
    public long createTime;

    public DPDrama() {
    }

    @Override
    public String toString() {
        return "DPDrama{id=" + id + ", title='" + title + "', index=" + index + ", total=" + total
                + ", status=" + status + ", type='" + type + "', coverImage='" + coverImage + "', desc='" + desc
                + "', scriptAuthor='" + scriptAuthor + "', scriptName='" + scriptName + "', createTime=" + createTime + "}";
    }
}
