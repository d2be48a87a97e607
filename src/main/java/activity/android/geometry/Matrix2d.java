/*
 * Holds a 3×3 affine transform as nine doubles in column-major order, so entry (row r, column c)
 * sits at index r + 3c and the translation sits at indices 6 and 7. Points are column vectors (x,
 * y, 1), as Vertex2d.transform shows. move and rotate replace the stored matrix with this·T, so
 * the new step acts on points before the existing transform; scale and unitScale instead return a
 * new matrix and leave this one unchanged. multiply is the one primitive the others build on.
 */
package activity.android.geometry;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class Matrix2d {
    public double[] matrix2d = null;

    public Matrix2d(){
        matrix2d = new double[]{1, 0, 0
                            , 0, 1, 0
                            , 0, 0, 1};
    }

    public Matrix2d(double[] arr){
        matrix2d = new double[arr.length];

        for(int nIndex = 0; nIndex < arr.length; nIndex++){
            matrix2d[nIndex] = arr[nIndex];
        }
    }

    /**
     * Returns the backing array itself, so writes to it change this matrix.
     */
    public double[] getMatrix() {
        return matrix2d;
    }

    public void move(double nOffsetX, double nOffsetY){
        double[] a = new double[]{1, 0, 0
                                , 0, 1, 0
                                , nOffsetX, nOffsetY, 1};

        Matrix2d m = new Matrix2d(a);

        matrix2d = multiply(m);
    }

    /**
     * Builds a counterclockwise rotation about (cx, cy) as R(p − C) + C, whose translation column
     * is C − R·C.
     */
    public void rotate(Angle angle, double cx, double cy){
        double c = cos(angle.getRadian());
        double s = sin(angle.getRadian());

        double[] a = new double[]{ c, s,0
            ,-s, c,0
            , cx - cx*c + cy*s, cy - cx*s - cy*c, 1};

        Matrix2d m = new Matrix2d(a);

        matrix2d = multiply(m);
    }

    public Matrix2d scale(double nScale, double cx, double cy) {
        double []a = new double[]{ nScale, 0, 0
                                 , 0, nScale, 0
                                 , cx - cx*nScale, cy - nScale*cy, 1};

        Matrix2d m = new Matrix2d(a);
        return new Matrix2d(multiply(m));
    }

    /**
     * Sets the two diagonal scale entries to their signs, so 3 becomes 1 and -2 becomes -1,
     * keeping translation and the off-diagonal entries; a zero there gives NaN.
     */
    public Matrix2d unitScale() {
        double []a = getMatrix().clone();
        a[0] = a[0]/Math.abs(a[0]);
        a[4] = a[4]/Math.abs(a[4]);
        return new Matrix2d(a);
    }

    /**
     * Inverts by Gauss–Jordan elimination with partial pivoting on a copy and returns the raw
     * array; the matrix must be invertible.
     */
    public double[] reverse(){
        int n = 3;
        //original
        double org[] = new double[n*n];
        for(int i = 0; i < n*n; i++){
            org[i] = matrix2d[i];
        }

        int ipiv[] = new int[n];
        int max_index = -1;
        for(int k = 0; k < n; k++){
            double cur_max = 0;
            for(int i = k; i < n; i++){
                if(Math.abs(org[i+n*k]) > cur_max){
                    cur_max = Math.abs(org[i+n*k]);
                    max_index = i;
                }
            }
            // Each row swap is recorded so the column swaps at the end, applied in reverse order,
            // undo it in the inverse.
            ipiv[k] = max_index;
            //swap
            if(k != max_index) {
                for(int j = 0; j < n; j++){
                    double t = org[k+j*n];
                    org[k+j*n] = org[max_index+j*n];
                    org[max_index+j*n] = t;
                }
            }
            // Setting the pivot to 1 before scaling the row leaves 1/pivot in its place, which
            // builds the inverse without a second array.
            double r = 1/org[k+k*n];
            org[k+k*n] = 1;
            for(int j = 0; j < n; j++){
                org[k+j*n] = r * org[k+j*n];
            }
            for(int i = 0; i < n; i++){
                if(i == k) continue;
                r = org[i+k*n];
                org[i+k*n] = 0;
                for(int j = 0; j < n; j++){
                    org[i+j*n] = org[i+j*n] - r*org[k+j*n];
                }
            }
        }
        for(int i = n-1; i >= 0; i--){
            if(i == ipiv[i]) continue;
            for(int j = 0; j < n; j++){
                double t = org[j+i*n];
                org[j+i*n] = org[j+ipiv[i]*n];
                org[j+ipiv[i]*n] = t;
            }
        }
        return org;
    }

    /**
     * Returns this·m as a new array; neither operand changes.
     */
    public double[] multiply(Matrix2d m){
        double[] m3 = new double[9];
        for(int i = 0; i < 3; i++){
            for(int j = 0; j < 3; j++){
                for(int c = 0; c < 3; c++){
                    m3[i+3*j] += matrix2d[c*3+i]*m.matrix2d[j*3+c];
                }
            }
        }
        return m3;
    }
}
