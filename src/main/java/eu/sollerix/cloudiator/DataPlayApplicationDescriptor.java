/*
 * Describes the seven components of a DataPlay deployment as static data. Each component gets a
 * ComponentDescription that holds its named inports with port numbers, its outports as
 * OutportDescriptor links to another component's inport, and shell commands keyed by the DOWNLOAD,
 * INSTALL, CONFIGURE and START lifecycle steps. Static initializers build each description in
 * textual order, and the last static block gathers them into DATAPLAY_COMPONENT_MAP by name, from
 * which DATAPLAY_COMPONENTS is copied. The links form a graph: FrontendNode requires LoadBalancer,
 * LoadBalancer optionally reaches MasterNode and FrontendNode, MasterNode requires PgPool, Redis
 * and Cassandra, and PgPool optionally reaches PostgreSql.
 */
package eu.sollerix.cloudiator;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains declarations of all ports, components and lifecycle bash scripts for
 * DataPlay.
 *
 */
public class DataPlayApplicationDescriptor {

    /**
     * Load balancer identifiers
     */
    final static String LOAD_BALANCER_COMPONENT_NAME = "LoadBalancer";
    /**
     * Inport names serve as keys in the inports maps, and an OutportDescriptor names its target by
     * this exact string, so renaming an inport means changing every reference array that names it.
     */
    final static String LOAD_BALANCER_DEFAULT_INPORT_NAME = "PublicLoadBalancerPort";
    /**
     * This public inport is the target of FrontendNode's mandatory outport.
     */
    final static int LOAD_BALANCER_DEFAULT_INPORT_VALUE = 80;
    final static String LOAD_BALANCER_STATSPORT_NAME = "LoadBalancerStatsPort";
    /**
     * This is the load balancer's second inport, and no outport in this class targets it.
     */
    final static int LOAD_BALANCER_STATSPORT_VALUE = 2182;

    /**
     * MasterNode identifiers
     */
    final static String MASTER_NODE_COMPONENT_NAME = "MasterNode";
    /**
     * This is the target of LoadBalancer's MasterDownstreamPort outport.
     */
    final static String MASTER_NODE_DEFAULT_INPORT_NAME = "MasterNodeIncoming";
    final static int MASTER_NODE_DEFAULT_INPORT_VALUE = 3000;

    /**
     * FrontendNode identifiers
     */
    final static String FRONTEND_NODE_COMPONENT_NAME = "FrontendNode";
    /**
     * This is the target of LoadBalancer's GamificationDownstreamNode outport.
     */
    final static String FRONTEND_NODE_DEFAULT_INPORT_NAME = "FrontendNodeIncoming";
    final static int FRONTEND_NODE_DEFAULT_INPORT_VALUE = 80;

    /**
     * LoadBalancer connection identifiers
     */
    final static String LOAD_BALANCER_MASTER_CONNECTION_NAME = "MasterDownstreamPort";
    /**
     * These are keys in the load balancer's outports map, and two outports on one component need
     * distinct names, because a second put with the same key replaces the first entry.
     */
    final static String LOAD_BALANCER_FRONTEND_CONNECTION_NAME = "GamificationDownstreamNode";

    /**
     * LoadBalancer lifecycle bash scripts
     */
    final static String LOAD_BALANCER_DOWNLOAD_SCRIPT = "sudo apt-get -y update && " +
            "sudo apt-get -y upgrade && " +
            "sudo apt-get -y install sudo wget git rsyslog psmisc software-properties-common net-tools && " +
            "sudo git clone -b master https://github.com/sample-owner/DataPlay.git /root/DataPlay";
    /**
     * INSTALL relies on DOWNLOAD having cloned the repository to /root/DataPlay. chmod makes the
     * helper executable, then the helper's output is appended to /var/log/camel.log through tee
     * -a, and tee's own copy to stdout is discarded to /dev/null.
     */
    final static String LOAD_BALANCER_INSTALL_SCRIPT = "sudo chmod +x /root/DataPlay/tools/deployment_camel/loadbalancer/haproxy.sh && " +
            "sudo /root/DataPlay/tools/deployment_camel/loadbalancer/haproxy.sh install | " +
            "sudo tee -a /var/log/camel.log > /dev/null";
    /**
     * CONFIGURE and START run with sudo -E so the caller's environment variables reach the helper
     * script, and they depend on INSTALL's chmod having already made that script executable.
     */
    final static String LOAD_BALANCER_CONFIGURE_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/loadbalancer/haproxy.sh configure | sudo -E tee -a /var/log/camel.log > /dev/null";
    final static String LOAD_BALANCER_START_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/loadbalancer/haproxy.sh start | sudo -E tee -a /var/log/camel.log > /dev/null";

    /**
     * This is a plain mutable holder filled in by the static blocks below. name stays null until a
     * block sets it and all three maps start empty, so components without links (Cassandra, Redis,
     * PostgreSql) leave outports empty.
     */
    static class ComponentDescription {

        /**
         * Name of component
         */
        String name;

        /**
         * Inports of this component. <br>
         * Key is name of the inport, <br>
         * Value is a port value (number).
         */
        Map<String, Integer> inports = new HashMap<>();

        /**
         * Outports of this component. <br>
         * Key is name of the outport.<br>
         * Value is instance of OutportDescriptor inner class of this class.
         */
        Map<String, OutportDescriptor> outports = new HashMap<>();

        /**
         * Lifecycle bash scripts of component. <br>
         * Key is name of the DOWNLOAD INSTALL CONFIGURE START lifecycle step.
         * Value is actual script that will be executed.
         */
        Map<String, String> lifecycles = new HashMap<>();

        /**
         * These are the shared keys for every lifecycles map, and each component below puts
         * exactly these four, so any step of any component can be looked up with these constants.
         */
        static String DOWNLOAD = "DOWNLOAD";
        static String INSTALL = "INSTALL";
        static String CONFIGURE = "CONFIGURE";
        static String START = "START";

    }

    /**
     * An outport is represented by isMandatory flag, the target component and
     * port, and the updateScript bash script that is executed when updating
     * connections.
     */
    static class OutportDescriptor {

        /**
         * The MasterNode and FrontendNode links set this to true, while the LoadBalancer and
         * PgPool links set it to false and give update scripts that rerun their helper's
         * updateports step.
         */
        final boolean isMandatory;
        /**
         * This shell command runs when the connection is updated; the mandatory links in this
         * class use "true", which does nothing and exits 0.
         */
        final String updateScript;
        final String targetComponent;
        final String targetPort;

        /**
         * reference must have at least two entries: index 0 is the target component name and index
         * 1 the target inport name. A shorter array throws ArrayIndexOutOfBoundsException, null
         * throws NullPointerException, and entries past index 1 are ignored.
         */
        public OutportDescriptor(boolean isMandatory, String[] reference, String updateScript) {

            this.isMandatory = isMandatory;
            this.updateScript = updateScript;
            this.targetComponent = reference[0];
            this.targetPort = reference[1];
        }

    }

    /**
     * LOAD_BALANCER
     */
    final static ComponentDescription LOAD_BALANCER = new ComponentDescription(); static {

        LOAD_BALANCER.name = LOAD_BALANCER_COMPONENT_NAME;

        // The two inports are public traffic on 80 and stats on 2182, and the int constants are
        // autoboxed to Integer values in the map.
        LOAD_BALANCER.inports.put(LOAD_BALANCER_DEFAULT_INPORT_NAME, LOAD_BALANCER_DEFAULT_INPORT_VALUE);
        LOAD_BALANCER.inports.put(LOAD_BALANCER_STATSPORT_NAME, LOAD_BALANCER_STATSPORT_VALUE);

        // Both downstream links are optional and share one updateports command, so a change to
        // either the MasterNode or the FrontendNode connection reruns the same full port update.
        LOAD_BALANCER.outports.put(LOAD_BALANCER_MASTER_CONNECTION_NAME, new OutportDescriptor(false,
                new String[] {
                        MASTER_NODE_COMPONENT_NAME, MASTER_NODE_DEFAULT_INPORT_NAME
                }, "sudo -E /root/DataPlay/tools/deployment_camel/loadbalancer/haproxy.sh updateports | sudo -E tee -a /var/log/camel.log > /dev/null"));
        // FrontendNode has a mandatory outport back to this component's public inport, so
        // following outports from either of the two leads back to the other.
        LOAD_BALANCER.outports.put(LOAD_BALANCER_FRONTEND_CONNECTION_NAME, new OutportDescriptor(false,
                new String[] {
                        FRONTEND_NODE_COMPONENT_NAME, FRONTEND_NODE_DEFAULT_INPORT_NAME
                }, "sudo -E /root/DataPlay/tools/deployment_camel/loadbalancer/haproxy.sh updateports | sudo -E tee -a /var/log/camel.log > /dev/null"));

        // The keys come from ComponentDescription, so a step name looks up the same way across
        // components.
        LOAD_BALANCER.lifecycles.put(ComponentDescription.DOWNLOAD, LOAD_BALANCER_DOWNLOAD_SCRIPT);
        LOAD_BALANCER.lifecycles.put(ComponentDescription.INSTALL, LOAD_BALANCER_INSTALL_SCRIPT);
        LOAD_BALANCER.lifecycles.put(ComponentDescription.CONFIGURE, LOAD_BALANCER_CONFIGURE_SCRIPT);
        LOAD_BALANCER.lifecycles.put(ComponentDescription.START, LOAD_BALANCER_START_SCRIPT);
    };

    /**
     * Database identifiers
     */
    final static String POSTGRESQL_COMPONENT_NAME = "PostgreSql";
    /**
     * PostgreSql's inport is referenced only by PgPool's downstream outport.
     */
    final static String POSTGRESQL_DEFAULT_INPORT_NAME = "PsqlIncoming";
    final static int POSTGRESQL_DEFAULT_INPORT_VALUE = 5432;

    final static String CASSANDRA_COMPONENT_NAME = "Cassandra";
    final static String CASSANDRA_DEFAULT_INPORT_NAME = "CassandraInport";
    final static int CASSANDRA_DEFAULT_INPORT_VALUE = 6379;

    /**
     * PgPool declares the same 5432 value as PostgreSql, but under its own component and inport
     * names.
     */
    final static String PGPOOL_COMPONENT_NAME = "PgPool";
    final static String PGPOOL_DEFAULT_INPORT_NAME = "PgPoolIncoming";
    final static int PGPOOL_DEFAULT_INPORT_VALUE = 5432;

    final static String REDIS_COMPONENT_NAME = "Redis";
    final static String REDIS_DEFAULT_INPORT_NAME = "RedisIncoming";
    final static int REDIS_DEFAULT_INPORT_VALUE = 6379;

    /**
     * MasterNode connection identifiers
     */
    final static String MASTER_NODE_PGPOOL_CONNECTION_NAME = "MasterNodePgPool";
    /**
     * These name MasterNode's three outports, each of them mandatory and pointing at the default
     * inport of PgPool, Redis or Cassandra.
     */
    final static String MASTER_NODE_REDIS_CONNECTION_NAME = "MasterNodeRedis";
    final static String MASTER_NODE_CASSANDRA_CONNECTION_NAME = "MasterNodeCassandra";

    /**
     * Master Node
     */
    final static String MASTER_NODE_DOWNLOAD_SCRIPT = "if sudo bash -c '[ ! -d /root/DataPlay ]' ; then sudo apt-get -y update && sudo apt-get -y upgrade && sudo apt-get -y install sudo wget unzip vim git rsyslog psmisc software-properties-common net-tools && sudo git clone -b master https://github.com/sample-owner/DataPlay.git /root/DataPlay ; else true ; fi";
    /**
     * Both the DOWNLOAD step above and this INSTALL step sit inside an if that ends in "else
     * true", so rerunning them on a host that is already set up skips the work and still exits 0.
     * The download test checks /root/DataPlay as root through sudo bash -c, and this test checks
     * whether /home/ubuntu/www/dataplay/bin/dataplay is executable.
     */
    final static String MASTER_NODE_INSTALL_SCRIPT = "if [ ! -x /home/ubuntu/www/dataplay/bin/dataplay ] ; then sudo chmod +x /root/DataPlay/tools/deployment_camel/app/master.sh && sudo /root/DataPlay/tools/deployment_camel/app/master.sh install | sudo tee -a /var/log/camel.log > /dev/null ; else true ; fi";
    final static String MASTER_NODE_CONFIGURE_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/app/master.sh configure | sudo -E tee -a /var/log/camel.log > /dev/null";
    final static String MASTER_NODE_START_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/app/master.sh start | sudo -E tee -a /var/log/camel.log > /dev/null";

    /**
     * MasterNode's outports all use "true" as their update script, so a connection change runs no
     * real command on this node.
     */
    final static ComponentDescription MASTER_NODE = new ComponentDescription(); static {

        MASTER_NODE.name = MASTER_NODE_COMPONENT_NAME;

        // Its single inport, on 3000, is the target of LoadBalancer's MasterDownstreamPort.
        MASTER_NODE.inports.put(MASTER_NODE_DEFAULT_INPORT_NAME, MASTER_NODE_DEFAULT_INPORT_VALUE);

        MASTER_NODE.outports.put(MASTER_NODE_PGPOOL_CONNECTION_NAME, new OutportDescriptor(true,
                new String[] {
                        PGPOOL_COMPONENT_NAME, PGPOOL_DEFAULT_INPORT_NAME
                }, "true"));
        MASTER_NODE.outports.put(MASTER_NODE_REDIS_CONNECTION_NAME, new OutportDescriptor(true,
                new String[] {
                        REDIS_COMPONENT_NAME, REDIS_DEFAULT_INPORT_NAME
                }, "true"));
        MASTER_NODE.outports.put(MASTER_NODE_CASSANDRA_CONNECTION_NAME, new OutportDescriptor(true,
                new String[] {
                        CASSANDRA_COMPONENT_NAME, CASSANDRA_DEFAULT_INPORT_NAME
                }, "true"));

        MASTER_NODE.lifecycles.put(ComponentDescription.DOWNLOAD, MASTER_NODE_DOWNLOAD_SCRIPT);
        MASTER_NODE.lifecycles.put(ComponentDescription.INSTALL, MASTER_NODE_INSTALL_SCRIPT);
        MASTER_NODE.lifecycles.put(ComponentDescription.CONFIGURE, MASTER_NODE_CONFIGURE_SCRIPT);
        MASTER_NODE.lifecycles.put(ComponentDescription.START, MASTER_NODE_START_SCRIPT);
    }

    /**
     * FRONTEND NODE
     */

    final static String FRONTEND_NODE_LOAD_BALANCER_CONNECTION_NAME = "FrontendNodeLogic";

    /**
     * Unlike MasterNode's, this download script has no existence check, so each run repeats
     * apt-get and git clone.
     */
    final static String FRONTEND_NODE_DOWNLOAD_SCRIPT = "sudo apt-get -y update && sudo apt-get -y upgrade && sudo apt-get -y install sudo wget unzip vim git rsyslog psmisc software-properties-common net-tools && sudo git clone -b master https://github.com/sample-owner/DataPlay.git /root/DataPlay";
    final static String FRONTEND_NODE_INSTALL_SCRIPT = "sudo chmod +x /root/DataPlay/tools/deployment_camel/app/frontend.sh && sudo /root/DataPlay/tools/deployment_camel/app/frontend.sh install | sudo tee -a /var/log/camel.log > /dev/null";
    final static String FRONTEND_NODE_CONFIGURE_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/app/frontend.sh configure | sudo -E tee -a /var/log/camel.log > /dev/null";
    final static String FRONTEND_NODE_START_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/app/frontend.sh start | sudo -E tee -a /var/log/camel.log > /dev/null";

    /**
     * FrontendNode's only outport is mandatory and points at LoadBalancer's public inport, named
     * by LOAD_BALANCER_DEFAULT_INPORT_NAME.
     */
    final static ComponentDescription FRONTEND_NODE = new ComponentDescription(); static {

        FRONTEND_NODE.name = FRONTEND_NODE_COMPONENT_NAME;

        FRONTEND_NODE.inports.put(FRONTEND_NODE_DEFAULT_INPORT_NAME, FRONTEND_NODE_DEFAULT_INPORT_VALUE);

        FRONTEND_NODE.outports.put(FRONTEND_NODE_LOAD_BALANCER_CONNECTION_NAME, new OutportDescriptor(true,
                new String[] {
                        LOAD_BALANCER_COMPONENT_NAME, LOAD_BALANCER_DEFAULT_INPORT_NAME
                }, "true"));

        FRONTEND_NODE.lifecycles.put(ComponentDescription.DOWNLOAD, FRONTEND_NODE_DOWNLOAD_SCRIPT);
        FRONTEND_NODE.lifecycles.put(ComponentDescription.INSTALL, FRONTEND_NODE_INSTALL_SCRIPT);
        FRONTEND_NODE.lifecycles.put(ComponentDescription.CONFIGURE, FRONTEND_NODE_CONFIGURE_SCRIPT);
        FRONTEND_NODE.lifecycles.put(ComponentDescription.START, FRONTEND_NODE_START_SCRIPT);
    }

    /**
     * CASSANDRA
     */
    final static String CASSANDRA_DOWNLOAD_SCRIPT = "sudo apt-get -y update && " +
            "sudo  apt-get -y upgrade && " +
            "sudo apt-get -y install sudo curl wget unzip vim git rsyslog psmisc software-properties-common net-tools && " +
            "sudo git clone -b master https://github.com/sample-owner/DataPlay.git /root/DataPlay";
    /**
     * The database-tier helpers live under tools/deployment_camel/db, while the load balancer and
     * app nodes use the loadbalancer and app folders; the step pattern is the same chmod followed
     * by install, logged through tee -a.
     */
    final static String CASSANDRA_INSTALL_SCRIPT = "sudo chmod +x /root/DataPlay/tools/deployment_camel/db/cassandra.sh && " +
            "sudo  /root/DataPlay/tools/deployment_camel/db/cassandra.sh install | sudo tee -a /var/log/camel.log > /dev/null";
    final static String CASSANDRA_CONFIGURE_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/db/cassandra.sh configure | sudo -E tee -a /var/log/camel.log > /dev/null";
    final static String CASSANDRA_START_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/db/cassandra.sh start | sudo -E tee -a /var/log/camel.log > /dev/null";

    /**
     * Cassandra declares no outports; it is only a target, reached from MasterNode.
     */
    final static ComponentDescription CASSANDRA = new ComponentDescription(); static {

        CASSANDRA.name = CASSANDRA_COMPONENT_NAME;

        CASSANDRA.inports.put(CASSANDRA_DEFAULT_INPORT_NAME, CASSANDRA_DEFAULT_INPORT_VALUE);

        CASSANDRA.lifecycles.put(ComponentDescription.DOWNLOAD, CASSANDRA_DOWNLOAD_SCRIPT);
        CASSANDRA.lifecycles.put(ComponentDescription.INSTALL, CASSANDRA_INSTALL_SCRIPT);
        CASSANDRA.lifecycles.put(ComponentDescription.CONFIGURE, CASSANDRA_CONFIGURE_SCRIPT);
        CASSANDRA.lifecycles.put(ComponentDescription.START, CASSANDRA_START_SCRIPT);
    }

    /**
     * This is the name of PgPool's outport, whose target is PostgreSql's inport.
     */
    final static String PGPOOL_DOWNSTREAM_PORT_NAME = "PgPoolDownstream";

    final static String PGPOOL_DOWNLOAD_SCRIPT = "sudo apt-get -y update && sudo apt-get -y upgrade && sudo apt-get -y install sudo curl wget unzip vim git rsyslog psmisc software-properties-common net-tools && sudo git clone -b master https://github.com/sample-owner/DataPlay.git /root/DataPlay";
    final static String PGPOOL_INSTALL_SCRIPT = "sudo chmod +x /root/DataPlay/tools/deployment_camel/db/pgpool.sh && " +
            "sudo /root/DataPlay/tools/deployment_camel/db/pgpool.sh install | sudo tee -a /var/log/camel.log > /dev/null";
    final static String PGPOOL_CONFIGURE_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/db/pgpool.sh configure | sudo -E tee -a /var/log/camel.log > /dev/null";
    final static String PGPOOL_START_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/db/pgpool.sh start | sudo -E tee -a /var/log/camel.log > /dev/null";

    final static ComponentDescription PGPOOL = new ComponentDescription(); static {

        PGPOOL.name = PGPOOL_COMPONENT_NAME;

        PGPOOL.inports.put(PGPOOL_DEFAULT_INPORT_NAME, PGPOOL_DEFAULT_INPORT_VALUE);

        // The link is optional, and when it changes, pgpool.sh updateports runs again with the
        // caller's environment through sudo -E and appends its output to the log.
        PGPOOL.outports.put(PGPOOL_DOWNSTREAM_PORT_NAME, new OutportDescriptor(false,
                new String[] {
                        POSTGRESQL_COMPONENT_NAME, POSTGRESQL_DEFAULT_INPORT_NAME
                }, "sudo -E /root/DataPlay/tools/deployment_camel/db/pgpool.sh updateports | sudo -E tee -a /var/log/camel.log > /dev/null"));

        PGPOOL.lifecycles.put(ComponentDescription.DOWNLOAD, PGPOOL_DOWNLOAD_SCRIPT);
        PGPOOL.lifecycles.put(ComponentDescription.INSTALL, PGPOOL_INSTALL_SCRIPT);
        PGPOOL.lifecycles.put(ComponentDescription.CONFIGURE, PGPOOL_CONFIGURE_SCRIPT);
        PGPOOL.lifecycles.put(ComponentDescription.START, PGPOOL_START_SCRIPT);
    }

    /**
     * The text matches PGPOOL_DOWNLOAD_SCRIPT, but each component keeps its own constant, so
     * editing one leaves the other unchanged.
     */
    final static String POSTGRESQL_DOWNLOAD_SCRIPT = "sudo apt-get -y update && sudo apt-get -y upgrade && sudo apt-get -y install sudo curl wget unzip vim git rsyslog psmisc software-properties-common net-tools && sudo git clone -b master https://github.com/sample-owner/DataPlay.git /root/DataPlay";
    final static String POSTGRESQL_INSTALL_SCRIPT = "sudo chmod +x /root/DataPlay/tools/deployment_camel/db/postgresql.sh && " +
            "sudo /root/DataPlay/tools/deployment_camel/db/postgresql.sh install | sudo tee -a /var/log/camel.log > /dev/null";
    final static String POSTGRESQL_CONFIGURE_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/db/postgresql.sh configure | sudo -E tee -a /var/log/camel.log > /dev/null";
    final static String POSTGRESQL_START_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/db/postgresql.sh start | sudo -E tee -a /var/log/camel.log > /dev/null";

    final static ComponentDescription POSTGRESQL = new ComponentDescription(); static {

        POSTGRESQL.name = POSTGRESQL_COMPONENT_NAME;

        POSTGRESQL.inports.put(POSTGRESQL_DEFAULT_INPORT_NAME, POSTGRESQL_DEFAULT_INPORT_VALUE);

        POSTGRESQL.lifecycles.put(ComponentDescription.DOWNLOAD, POSTGRESQL_DOWNLOAD_SCRIPT);
        POSTGRESQL.lifecycles.put(ComponentDescription.INSTALL, POSTGRESQL_INSTALL_SCRIPT);
        POSTGRESQL.lifecycles.put(ComponentDescription.CONFIGURE, POSTGRESQL_CONFIGURE_SCRIPT);
        POSTGRESQL.lifecycles.put(ComponentDescription.START, POSTGRESQL_START_SCRIPT);
    }

    /**
     * This step installs only sudo and git before cloning, a smaller package set than the other
     * download scripts, so redis.sh cannot count on wget, curl or net-tools being installed by it.
     */
    final static String REDIS_DOWNLOAD_SCRIPT = "sudo apt-get -y update && sudo apt-get -y upgrade && sudo apt-get -y install sudo && sudo apt-get install -y git && sudo git clone -b master https://github.com/sample-owner/DataPlay.git /root/DataPlay";
    final static String REDIS_INSTALL_SCRIPT = "sudo chmod +x /root/DataPlay/tools/deployment_camel/db/redis.sh && " +
            "sudo /root/DataPlay/tools/deployment_camel/db/redis.sh install | sudo tee -a /var/log/camel.log > /dev/null";
    final static String REDIS_CONFIGURE_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/db/redis.sh configure | sudo -E tee -a /var/log/camel.log > /dev/null";
    final static String REDIS_START_SCRIPT = "sudo -E /root/DataPlay/tools/deployment_camel/db/redis.sh start | sudo -E tee -a /var/log/camel.log > /dev/null";

    /**
     * Redis is another component with no outports, reached only through MasterNode's mandatory
     * link.
     */
    final static ComponentDescription REDIS = new ComponentDescription(); static {

        REDIS.name = REDIS_COMPONENT_NAME;

        REDIS.inports.put(REDIS_DEFAULT_INPORT_NAME, REDIS_DEFAULT_INPORT_VALUE);

        REDIS.lifecycles.put(ComponentDescription.DOWNLOAD, REDIS_DOWNLOAD_SCRIPT);
        REDIS.lifecycles.put(ComponentDescription.INSTALL, REDIS_INSTALL_SCRIPT);
        REDIS.lifecycles.put(ComponentDescription.CONFIGURE, REDIS_CONFIGURE_SCRIPT);
        REDIS.lifecycles.put(ComponentDescription.START, REDIS_START_SCRIPT);
    }

    final static String DATAPLAY_APPLICATION_NAME = "DataPlay";

    /**
     * This is assigned once in the static block below, after the map is filled; final prevents
     * reassigning the array but not changing its elements.
     */
    final static String[] DATAPLAY_COMPONENTS;

    /**
     * This maps each component name to its description, and the block below registers all seven.
     */
    final static Map<String, ComponentDescription> DATAPLAY_COMPONENT_MAP = new HashMap<>();

    static {

        // This block has to stay after every component's static initializer, because if it ran
        // earlier those ComponentDescription fields would still be null and the map would store
        // null values.
        DATAPLAY_COMPONENT_MAP.put(CASSANDRA_COMPONENT_NAME, CASSANDRA);
        DATAPLAY_COMPONENT_MAP.put(REDIS_COMPONENT_NAME, REDIS);

        DATAPLAY_COMPONENT_MAP.put(LOAD_BALANCER_COMPONENT_NAME, LOAD_BALANCER);
        DATAPLAY_COMPONENT_MAP.put(MASTER_NODE_COMPONENT_NAME, MASTER_NODE);
        DATAPLAY_COMPONENT_MAP.put(FRONTEND_NODE_COMPONENT_NAME, FRONTEND_NODE);
        DATAPLAY_COMPONENT_MAP.put(PGPOOL_COMPONENT_NAME, PGPOOL);
        DATAPLAY_COMPONENT_MAP.put(POSTGRESQL_COMPONENT_NAME, POSTGRESQL);

        // The keys are copied from a HashMap, so the array follows hash iteration order, not the
        // put order above, and holds seven names, one per component. Passing a presized array lets
        // toArray fill that array directly.
        DATAPLAY_COMPONENTS = DATAPLAY_COMPONENT_MAP.keySet().toArray(new String[DATAPLAY_COMPONENT_MAP.size()]);
    }

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated
     * from outside.
     */
    private DataPlayApplicationDescriptor() {
    }
}
