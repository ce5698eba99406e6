// Stand-in for Citizens' net.citizensnpcs.api.trait.TraitFactory: the registered trait types.
package net.citizensnpcs.api.trait;

public interface TraitFactory {
    void registerTrait(TraitInfo info);

    void deregisterTrait(TraitInfo info);
}
