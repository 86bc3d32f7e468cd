package cn.valririo.bean;

import java.util.List;

/**
 * Distribution-box settings of the circuit design: the current routes and the choices offered for
 * each of their columns.
 */
public class JiaDistributionBoxBean {
    public List<String> eletricAvaliableRoutesList;
    public List<String> voltageSpecList;
    public List<String> pipeSpecList;
    public List<String> wireSpecList;
    public List<EletricCurrentRoutes> eletricCurrentRoutes;

    /**
     * 配电箱回路
     */
    public static class EletricCurrentRoutes {
        public String name;
        public String voltage_spec;
        public String pipe_spec;
        public String wire_spec;
    }
}
