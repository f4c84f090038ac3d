package com.selviro.ai.model.multimodalai;

/**
 * A tool the model may call: its name, what it does, and the JSON schema of its parameters.
 */
public final class MultimodalFunctionTool {

    private final String name;
    private final String description;
    private final String parametersJsonSchema;

    public MultimodalFunctionTool(String name, String description, String parametersJsonSchema) {
        this.name = name;
        this.description = description;
        this.parametersJsonSchema = parametersJsonSchema;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getParametersJsonSchema() {
        return parametersJsonSchema;
    }
}
