// Replacement for the mtop gateway client's listener marker: MtopBuilder.addListener takes any MtopCallback listener.
package mtopsdk.mtop.common;

public interface MtopListener {
}
