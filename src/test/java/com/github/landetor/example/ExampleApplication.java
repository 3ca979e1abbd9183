/*
 * Web application the tests run against.
 */
package com.github.landetor.example;

import java.io.BufferedReader;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.*;

@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @GetMapping("/hello")
    public Map<String, Object> hello(String name) {
        // The trace filter reads this code field from the JSON response.
        return Map.of("code", 0, "data", "Hello " + name);
    }

    @PostMapping("/echo")
    public String echo(@RequestBody String body, BufferedReader reader) throws Exception {
        // The body is bound first, then the reader yields the same bytes again; for "ab" this
        // returns "abab".
        return body + reader.readLine();
    }
}
