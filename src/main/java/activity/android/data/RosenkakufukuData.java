/*
 * Holds one record tying a rosenId and zahyouId to left and right string values and a sort value,
 * all set by the constructor and read through getters.
 */
package activity.android.data;

public class RosenkakufukuData {
    protected int rosenId;
    protected int zahyouId;
    protected String leftKakufuku;
    protected String rightKakufuku;
    protected Integer sort;
    public RosenkakufukuData(int rosenId, int zahyouId, String leftKakufuku, String rightKakufuku, Integer sort) {
        this.rosenId = rosenId;
        this.zahyouId = zahyouId;
        this.leftKakufuku = leftKakufuku;
        this.rightKakufuku = rightKakufuku;
        this.sort = sort;
    }
    public int getRosenId(){
        return rosenId;
    }
    public int getZahyouId(){
        return zahyouId;
    }
    public String getLeftKakufuku(){
        return leftKakufuku;
    }
    public String getRightKakufuku(){
        return rightKakufuku;
    }
    /**
     * Unboxes the Integer sort field, so a record built with a null sort throws
     * NullPointerException here.
     */
    public int getSort(){
        return sort;
    }
}
