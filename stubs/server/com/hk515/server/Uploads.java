package com.hk515.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;

/**
 * Part of the API stand-in (see StubServer): files that the app uploads (Base64 in the posted JSON),
 * kept in a folder and served back by the same server under BASE_URL + "uploads/<name>"; the seed's
 * own pictures (uploads/ beside seed.json, such as the plain advert placeholder) are served there too.
 */
public final class Uploads {
    static final File DIR = new File(System.getProperty("java.io.tmpdir"), "hk515-uploads");

    private Uploads() {
    }

    /** Stores the decoded Base64 data; its URL, or null when the data is no Base64. */
    public static String store(String base64, String extension) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) {
            return null;
        }
        String name = UUID.randomUUID().toString().replace("-", "") + extension;
        try {
            DIR.mkdirs();
            Files.write(new File(DIR, name).toPath(), bytes);
        } catch (IOException e) {
            return null;
        }
        return StubServer.BASE_URL + "uploads/" + name;
    }

    /** Serves the stored files on the server (called once, when it is created). */
    static void serve(HttpServer server) {
        server.createContext("/uploads/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                File file = new File(DIR, name);
                InputStream seeded = file.isFile() ? null : Uploads.class.getResourceAsStream("uploads/" + name);
                byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : seeded != null ? Request.readAll(seeded) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() || seeded != null ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }
}
