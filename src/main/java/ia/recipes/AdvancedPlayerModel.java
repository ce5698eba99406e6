/*
 * Turns on the advanced syntax flag at construction and takes the model name from the whole
 * normalized path before the player advanced animations folder, not just its last segment.
 */
package ia.recipes;

import org.apache.commons.lang.StringUtils;

public class AdvancedPlayerModel extends EntityModel
{
    public AdvancedPlayerModel(String namespace, String id)
    {
        super(namespace, id);

        this.usesAdvancedSyntax = true;
    }

    @Override
    public String getAnimationFilePath(String animFileName)
    {
        return ArrowUtil.sanitizeName(
                StringUtils.substringBefore(
                        ArrowUtil.normalizePath(animFileName)
                        , "/.player_advanced_animations"
                )
        );
    }
}
