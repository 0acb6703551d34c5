package mtopsdk.server;

import java.io.File;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the stand-in gateway on this machine for each test, serving the answer files of a folder of its own; the
 * gateway client's setting mtop.baseUrl points at it meanwhile.
 */
public class GatewayRule extends ExternalResource {

    private final TemporaryFolder answers = new TemporaryFolder();
    private GatewayServer gateway;

    @Override
    protected void before() throws Throwable {
        answers.create();
        gateway = GatewayServer.start(0, answers.getRoot());
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + gateway.getPort());
    }

    @Override
    protected void after() {
        gateway.stop();
        System.clearProperty("mtop.baseUrl");
        answers.delete();
    }

    /** The folder of {@code API_NAME.json} answers. */
    public File getRoot() {
        return answers.getRoot();
    }

    /** Stops answering, as a gateway that can't be reached. */
    public void stop() {
        gateway.stop();
    }
}
