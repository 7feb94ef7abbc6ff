package com.melvirex.priviaapp.ui.activities;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Replaces the stub server AppRun started with one on the same port whose seed is changed by the caller; the test
 * stops the returned server when done, so that AppRun's next start finds the port free.
 */
final class SeedChange {
    private SeedChange() {
    }

    static StubServer restart(StubServer running, Consumer<JsonObject> change) {
        try {
            Path seed = Paths.get("stubs", "stubserver", "seed.json");
            JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
            change.accept(json);
            Path changed = Files.createTempFile("seed", ".json");
            changed.toFile().deleteOnExit();
            Files.write(changed, json.toString().getBytes(StandardCharsets.UTF_8));
            int port = running.port();
            running.stop();
            return StubServer.start(changed, port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
