/*
 * An entry or exit port of a Stateflow state. During initialization it resolves its "stateOwner"
 * link, and it later looks for the matching junction among the owner's parented junctions. When
 * that junction is found, its name replaces the port's own name in getName and in describe. The
 * lookup is cached on first use, so a call made before the owner's junctions exist keeps its empty
 * result. A global preference, read once when the class loads, decides whether descriptions start
 * with the owner's description.
 */
package jaltalio;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Port extends Machine implements PortNameProvider {

    public static final Logger log = LoggerFactory.getLogger(Port.class);
    /**
     * This is read once when the class loads, so later changes to the preference do not affect
     * ports.
     */
    private static boolean showOwnerName = (Boolean) Preferences.instance().showOwnerName.getValue();

    private final PortType portType;
    /**
     * Null until the first lookup, then it holds the found junction or an empty Optional, so a
     * failed search is not repeated.
     */
    private Optional<ParentedJunction> cachedOwnerJunction;

    public Port(ModelElement me, PortType portTypeArg) {
        super(me);
        this.portType = portTypeArg;
    }

    @Override
    public void initialize(ModelInfo mi, Chart chart, ResolveContext parent, Map sfIdMap) {
        super.initialize(mi, chart, parent, sfIdMap);
        // The owner link is resolved after the shared initialization, so that getOwnerOptional can
        // read its target.
        resolveLinks("stateOwner", sfIdMap);
    }

    @Override
    public String getKindName() {
        return "port";
    }

    @Override
    public String getTypeName() {
        // Any other port type, including the junction kinds, reports the generic type name.
        switch (portType) {
            case EntryPort:
                return "Stateflow.EntryPort";
            case ExitPort:
                return "Stateflow.ExitPort";
            default:
                return "Stateflow.Port";
        }
    }

    public PortType getPortType() {
        return portType;
    }

    @Override
    public String getNameKey() {
        return "labelString";
    }

    /**
     * Returns the name of the matching junction of the owner, if found, else the port's own name.
     */
    @Override
    public String getName() {
        return getOwnerJunction()
                .map(ParentedJunction::getName)
                .orElse(PortNameProvider.nameOf(this));
    }

    @Override
    public String describe() {
        String nameText = getName();
        if (nameText.isEmpty()) {
            nameText = "?";
        }
        // When showOwnerName is set and the port has an owner, the owner's description and a colon
        // come first, e.g. "Owner:" then the port name.
        Optional owner = showOwnerName ? getOwnerOptional() : Optional.empty();
        String leader = owner.isPresent() ? (((ChartObject) owner.get()).describe() + ":") : "";
        // For example, with the preference set and an owner described as "S", a name containing
        // "In", a newline and "1" becomes "S:" followed by the cleaned "In 1".
        return leader + cleanText(nameText.replaceAll("\\n", " "));
    }

    public Optional getOwnerOptional() {
        ConfigParam stateOwnerAttr = getAttribute("stateOwner");
        if (stateOwnerAttr != null) {
            // The attribute value is cast to ChartObjectValue, so a value of any other type throws
            // ClassCastException.
            return Optional.of(((ChartObjectValue) stateOwnerAttr.getValue()).getTarget());
        }
        return Optional.empty();
    }

    public Optional<ParentedJunction> getOwnerJunction() {
        if (cachedOwnerJunction == null) {
            cachedOwnerJunction = findOwnerJunction();
        }
        return cachedOwnerJunction;
    }

    private Optional<ParentedJunction> findOwnerJunction() {
        Optional ownerOptional = getOwnerOptional();
        if (ownerOptional.isPresent()) {
            ChartObject owner = (ChartObject) ownerOptional.get();
            String portName = PortNameProvider.nameOf(this);
            // An entry port looks for an EntryJunction, and every other port type looks for an
            // ExitJunction.
            PortType junctionPortType = portType.equals(PortType.EntryPort) ? PortType.EntryJunction : PortType.ExitJunction;
            // The owner is cast to State, so an owner of another type throws ClassCastException.
            Collection<ParentedJunction> ownerJunctions = ((State) owner).getParentedJunctions();
            return ownerJunctions.stream().filter(
                    ownerJunction -> {
                        // Both the name and the junction kind must match, and the first match in
                        // the owner's junction order wins.
                        return ownerJunction.getName().equals(portName)
                                && ownerJunction.getPortType().equals(junctionPortType);
                    }
            ).findFirst();
        } else {
            // The empty result is cached by getOwnerJunction, so this error is logged once per
            // port.
            log.error("Missing 'stateOwner' attribute for Stateflow.Port.");
            return Optional.empty();
        }
    }

    /** The kind of port it is ("pType": entry or exit), which a counterpart must share. */
    public ConfigParam getOwnerAttribute() {
        return getAttribute("pType");
    }
}
