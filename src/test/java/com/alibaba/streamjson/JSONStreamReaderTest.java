package com.alibaba.streamjson;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** JSON fed to a stream chain in pieces comes back whole. */
public class JSONStreamReaderTest {

    /** Chunks fed while the parse task still waits for a pool thread are kept, not dropped. */
    @Test
    public void chunksFedBeforeTheParseTaskRunsAreAllParsed() throws Exception {
        // four chains take the four pool threads, so the fifth chain's parse task waits
        List<JSONStreamReader.StreamChain> busy = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            busy.add(JSONStreamReader.newStreamChain());
        }
        StringBuilder text = new StringBuilder("{\"name\":\"");
        for (int i = 0; i < 5000; i++) {
            text.append('a');
        }
        final byte[] json = text.append("\"}").toString().getBytes(StandardCharsets.UTF_8);
        final JSONStreamReader.StreamChain chain = JSONStreamReader.newStreamChain();
        Thread feeder = new Thread(() -> {
            for (int i = 0; i < json.length; i++) {
                chain.feed(json, i, 1);
            }
            chain.end();
        });
        feeder.start();
        feeder.join(1000);
        byte[] empty = "{}".getBytes(StandardCharsets.UTF_8);
        for (JSONStreamReader.StreamChain other : busy) {
            other.feed(empty, 0, empty.length).end();
        }

        JSONObject result = chain.future.get(10, TimeUnit.SECONDS);
        assertEquals(5000, result.getString("name").length());
    }
}
