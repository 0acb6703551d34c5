/*
 * Empty request and response types; private constructors allow creation only inside Sample.
 */
package mivevan.android.mtop;

public class Sample {
    public static class CarListReq{

        private CarListReq() {
        }
    }
    public static class CarListRes{

        private CarListRes() {
        }
    }
}
