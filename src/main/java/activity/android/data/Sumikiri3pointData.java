/*
 * Stores three points A, B and C for one sumikiri_id as x and y coordinate strings, with
 * sumikiri_3point_id identifying the record; values are set once by the constructor and read back
 * unchanged through per-coordinate getters.
 */
package activity.android.data;

public class Sumikiri3pointData{
    protected int sumikiri_id;
    protected int sumikiri_3point_id;
    protected String pointA_x;
    protected String pointA_y;
    protected String pointB_x;
    protected String pointB_y;
    protected String pointC_x;
    protected String pointC_y;
    
    /**
     * Arguments run in x, y pairs for A, then B, then C; no parsing or checking happens, so any
     * string, including null or non-numeric text, is stored as given.
     */
    public Sumikiri3pointData(int sumikiri_id,int sumikiri_3point_id,String pointA_x, String pointA_y,
            String pointB_x,String pointB_y,String pointC_x,String pointC_y){
        this.sumikiri_id = sumikiri_id;
        this.sumikiri_3point_id = sumikiri_3point_id;
        this.pointA_x = pointA_x;
        this.pointA_y = pointA_y;
        this.pointB_x = pointB_x;
        this.pointB_y = pointB_y;
        this.pointC_x = pointC_x;
        this.pointC_y = pointC_y;
    }
    public int getSumikiri_id(){
        return sumikiri_id;
    }
    public int getSumikiri_3point_id(){
        return sumikiri_3point_id;
    }
    public String getPointA_x(){
        return pointA_x;
    }
    public String getPointA_y(){
        return pointA_y;
    }
    public String getPointB_x(){
        return pointB_x;
    }
    public String getPointB_y(){
        return pointB_y;
    }
    public String getPointC_x(){
        return pointC_x;
    }
    public String getPointC_y(){
        return pointC_y;
    }
}
