package mtopsdk.server;

import java.io.File;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the stand-in gateway on this machine for each test, serving the answer files of a folder of its own (or of the
 * folder given); the gateway client's setting mtop.baseUrl points at it meanwhile.
 */
public class GatewayRule extends ExternalResource {

    private final TemporaryFolder answers = new TemporaryFolder();
    private File root;
    private GatewayServer gateway;

    public GatewayRule() {
    }

    public GatewayRule(File folder) {
        root = folder;
    }

    @Override
    protected void before() throws Throwable {
        if (root == null) {
            answers.create();
            root = answers.getRoot();
        }
        gateway = GatewayServer.start(0, root);
        System.setProperty("mtop.baseUrl", getUrl());
    }

    @Override
    protected void after() {
        gateway.stop();
        System.clearProperty("mtop.baseUrl");
        answers.delete();
    }

    /** The folder of {@code API_NAME.json} answers. */
    public File getRoot() {
        return root;
    }

    /** Where the gateway answers: {@code http://127.0.0.1:PORT}. */
    public String getUrl() {
        return "http://127.0.0.1:" + gateway.getPort();
    }

    /** Stops answering, as a gateway that can't be reached. */
    public void stop() {
        gateway.stop();
    }
}
