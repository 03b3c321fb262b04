/*
 * Copies the source's items, but when the source has a limit, each item whose index is at or past
 * it is rebuilt with flag set. For example, a limit of 3 over five items flags indices 3 and 4.
 */
package unnamed

class PlanItemList(source: PlanItemSource) {
    val items:List<PlanItem>
    init{
            var list  =source.items
            if(source.hasLimit()){
                val limit=source.limit
                // items at or beyond the limit get the flag set
                list = source.items.mapIndexed(){index, item->
                        if(index >= limit)  item.toBuilder().apply { flag=true;  }.build() else item}
            }
            items = list
    }
    fun get(index:Int): PlanItem {
        return items[index]
    }
}
