// Stand-in for LoneLibs' bStats copy dev.lone.LoneLibs.Metrics: keeps its charts and sends nothing.
package dev.lone.LoneLibs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.plugin.Plugin;

public class Metrics {
    private final List<SimplePie> charts = new ArrayList<>();

    /** Nothing is started: no analytics service is reachable. */
    public Metrics(Plugin plugin, int serviceId) {
    }

    /** No analytics service is reachable, so the chart is only kept. */
    public void addCustomChart(SimplePie chart) {
        charts.add(chart);
    }

    public static class SimplePie {
        private final String chartId;
        private final Callable<String> callable;

        public SimplePie(String chartId, Callable<String> callable) {
            this.chartId = chartId;
            this.callable = callable;
        }
    }
}
