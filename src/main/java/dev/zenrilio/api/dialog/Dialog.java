/*
 * Describes a conversation loaded from data through CODEC: optional name and portraits, a start
 * node id, the nodes keyed by id, and close settings. Node lookup is a plain map read. validate
 * checks the graph after decoding: it gathers every dangling or missing reference and then throws
 * a single DialogException that lists them all.
 */
package dev.zenrilio.api.dialog;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A whole conversation graph: a named map of {@link DialogNode nodes}, a
 * start node, and a set of presentation defaults.
 */
public record Dialog(
        Optional<Component> npcName,
        Optional<ResourceLocation> portrait,
        Optional<ResourceLocation> portraitEntity,
        String start,
        Map<String, DialogNode> nodes,
        boolean closable,
        double autoCloseRange
) {

    /**
     * Only "nodes" is required. A missing start defaults to "start", closable defaults to true,
     * and auto_close_range defaults to 8.0.
     */
    public static final Codec<Dialog> CODEC = RecordCodecBuilder.create(i -> i.group(
            ComponentSerialization.CODEC.optionalFieldOf("npc_name").forGetter(Dialog::npcName),
            ResourceLocation.CODEC.optionalFieldOf("portrait").forGetter(Dialog::portrait),
            ResourceLocation.CODEC.optionalFieldOf("portrait_entity").forGetter(Dialog::portraitEntity),
            Codec.STRING.optionalFieldOf("start", "start").forGetter(Dialog::start),
            Codec.unboundedMap(Codec.STRING, DialogNode.CODEC).fieldOf("nodes").forGetter(Dialog::nodes),
            Codec.BOOL.optionalFieldOf("closable", true).forGetter(Dialog::closable),
            Codec.DOUBLE.optionalFieldOf("auto_close_range", 8.0).forGetter(Dialog::autoCloseRange)
    ).apply(i, Dialog::new));

    /** Lookup a node by id. */
    @Nullable
    public DialogNode node(String id) {
        // Gives null for an unknown id instead of throwing.
        return nodes.get(id);
    }

    /**
     * Structural validation.
     *
     * @throws DialogException when the graph has dangling edges or no start
     */
    public void validate() {
        // Problems are collected rather than thrown one by one, so a single exception message
        // joins all of them with "; ".
        List<String> problems = new ArrayList<>();
        if (nodes.isEmpty()) {
            problems.add("dialog has no nodes");
        }
        // An empty node map also fails this check, so an empty dialog reports two problems.
        if (!nodes.containsKey(start)) {
            problems.add("start node '" + start + "' is missing");
        }
        // auto_advance targets get no "end"/"close" exemption, so auto_advance "end" is reported
        // unless a node has that id.
        nodes.forEach((nodeId, node) -> {
            node.autoAdvance().ifPresent(target -> {
                if (!nodes.containsKey(target)) {
                    problems.add("node '" + nodeId + "' auto_advance -> unknown node '" + target + "'");
                }
            });
            for (DialogResponse response : node.responses()) {
                response.target().ifPresent(target -> {
                    // Targets that end the conversation are skipped, so "END" or "close" in any
                    // letter case passes even though no node has that id.
                    if (!response.endsConversation() && !nodes.containsKey(target)) {
                        problems.add("node '" + nodeId + "' response -> unknown node '" + target + "'");
                    }
                });
            }
        });
        if (!problems.isEmpty()) {
            throw new DialogException(problems);
        }
    }
}
