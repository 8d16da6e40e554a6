/*
 * Abstract way to sample a multi-dimensional curve at time t, either as one component j or into a
 * whole double or float array, along with its slopes. Static factories choose the implementation:
 * get chooses by splineType and getArc always builds an ArcCurve. SinglePointCurve is the constant
 * case.
 */
package app.curve;

public abstract class Curve {

    public static Curve get(int splineType, double[] time, double[][] spline) {
        // A single time point always yields a constant curve.
        if (time.length == 1) {
            splineType = 2;
        }
        // Type 0 gives MultiDimCurve, 2 gives a constant curve from the first time and the first
        // spline row, and any other value gives LinearCurve; for example, time {0.5} with type 0
        // becomes SinglePointCurve(0.5, spline[0]).
        switch (splineType) {
            case 0:
                return new MultiDimCurve(time, spline);
            case 2:
                return new SinglePointCurve(time[0], spline[0]);
            default:
                return new LinearCurve(time, spline);
        }
    }

    public static Curve getArc(int[] arcModes, double[] time, double[][] spline) {

        return  new ArcCurve(arcModes, time, spline);
    }


    public abstract double[] getTimePoints();
    public abstract double getPos(double t, int j);
    public abstract void getPos(double t, double[] pos);
    public abstract void getPos(double t, float[] pos);
    public abstract double getSlope(double t, int j);
    public abstract void getSlope(double t, double[] slope);


    /**
     * Returns the same stored positions for every t and a slope of zero; the output arrays must
     * hold at least positions.length values.
     */
    public static class SinglePointCurve  extends Curve {
        public double time;
        public double [] positions;

        public SinglePointCurve(double time, double [] positions) {
            this.time = time;
            this.positions = positions;
        }


        @Override
        public double[] getTimePoints() {
            return new double[]{time};
        }

        @Override
        public double getPos(double t, int j) {
            return positions[j];
        }

        @Override
        public void getPos(double t, double[] pos) {
            System.arraycopy(positions, 0, pos, 0, positions.length);
        }

        @Override
        public void getPos(double t, float[] pos) {
            for (int i = 0; i < positions.length; i++) {
                pos[i] = (float)positions[i];
            }
        }

        @Override
        public double getSlope(double t, int j) {
            return 0;
        }

        @Override
        public void getSlope(double t, double[] slope) {
            for (int i = 0; i < positions.length; i++) {
                slope[i] = 0;
            }
        }
    }
}
